package melnora.mgpda.core

import java.math.BigInteger
import java.security.MessageDigest

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import melnora.mgpda.entities.EcheanceEntity
import melnora.mgpda.entities.FileEntity
import melnora.mgpda.entities.LabelEntity
import melnora.mgpda.entities.PieceEntity
import melnora.mgpda.entities.PrinterEntity

/**
 * Classe d'appel au webservice
 */
class Webservice {
    companion object {

        const val FILE_REPLACE = 1
        const val FILE_APPEND = 2

        // URL du webservice
        internal lateinit var url: String

        // Utilisateur webservice
        internal lateinit var user: String

        // Mot de passe webservice (md5)
        internal lateinit var password: String

        /**
         * Initialiser les paramètres d'appel au webservice
         */
        fun setSettings(webserviceHost: String, webservicePort: String, webserviceUser: String, webservicePassword: String) {
            url = "http://$webserviceHost:$webservicePort/"
            user = webserviceUser
            password = md5(webservicePassword)
        }

        /**
         * Renvoie la version (via webservice)
         * @return string
         */
        fun getVersion(): Deferred<String?> = GlobalScope.async {
           getVersionTask()
        }

        /**
         * Renvoie la liste des emplacements (via webservice)
         * @return array string
         */
        fun getLocations(): Deferred<List<String>?> = GlobalScope.async {
            getLocationsTask()
        }

        /**
         * Renvoie les paramètres pour le pda (via webservice)
         * @return string
         */
        fun initPDA(deviceId: String): Deferred<String> = GlobalScope.async {
            initPDATask(deviceId)
        }

        /**
         * Ecrit dans Module de paramètrage d'un pda
         * @return string
         */
        fun MajFichAlm(pieceType: String,NumPda:String, ModeAcces: String, numEnregistrement: Long= 0, ValEcrit: String, Filtre:Int=0, Reload: Boolean=true,): Deferred<String?> = GlobalScope.async {
        MajFichAlmTask(pieceType,NumPda, ModeAcces, numEnregistrement,ValEcrit,Reload,Filtre)
    }
        
        /**
         * Renvoie la liste des étiquettes (via webservice)
         * @return array LabelEntity
         */
        fun getLabels(): Deferred<List<LabelEntity>> = GlobalScope.async {
            getLabelsTask()
        }


        /**
         * Renvoie la liste des imprimantes (via webservice)
         * @return array PrinterEntity
         */
        fun getPrinters(ajout_aucune:Boolean=false): Deferred<List<PrinterEntity>> = GlobalScope.async {
            getPrintersTask(ajout_aucune)
        }

        /**
         * Renvoie si le fichier demandé existe (via webservice)
         * @param fileName : String
         * @return array FileEntity
         */
        fun fileExist(fileName: String): Deferred<List<FileEntity>?> = GlobalScope.async {
            fileExistTask(fileName)
        }

        /**
         * Renvoie le contenu du fichier demandé (via webservice)
         * @param fileName : String
         * @return ByteArray
         */
        fun getFile(fileName: String): Deferred<ByteArray?> = GlobalScope.async {
            getFileTask(fileName)
        }

        /**
         * Créer ou modifie le fichier sur le serveur (via webservice)
         * @param fileName : string
         * @param fileContent : byte array
         * @param fileMode : int (webservice::FILE_REPLACE, webservice::FILE_APPEND)
         * @return int
         */
        fun setFile(fileName: String, fileContent: ByteArray, fileMode: Int): Deferred<Int> = GlobalScope.async {
            setFileTask(fileName, fileContent, fileMode)
        }

        /**
         * Supprime le fichier demandé (via webservice)
         * @param fileName : String
         */
        fun deleteFile(fileName: String): Deferred<Any?> = GlobalScope.async {
            deleteFileTask(fileName)
        }

        /**
         * Execute une macro (via webservice)
         * @param macro : string
         * @return string
         */
        fun executeMacro(macro: String): Deferred<String> = GlobalScope.async {
            executeMacroTask(macro)
        }

            /**
         * Imprime la pièce (via webservice)
         * @param params : string
         * @param pieceType : string
         * @param number : string
         * @param date : string
         * @param model : string - Modèle d'impression
         * @param printer : string - Imprimante d'impression
         * @param typeTransform : string - Type transformant
         */
        fun printPiece(params: String, pieceType: String, number: String, date: String, model: String, printer: String, typeTransform: String = ""): Deferred<Any?> = GlobalScope.async {
            printPieceTask(params, pieceType, number, date, model, printer, typeTransform)
        }

        /**
         * Renvoie les échéances d'une pièce (via webservice)
         * @param params : string
         * @param pieceType : string
         * @param filter : string
         * @return array EcheanceEntity
         */
        fun getEcheance(params: String, pieceType: String, filter: String): Deferred<List<EcheanceEntity>> = GlobalScope.async {
            getEcheanceTask(params, pieceType, filter)
        }

        /**
         * Renvoie les pièces (entêtes) d'un certain type en les filtrant (via webservice)
         * @param params : string
         * @param pieceType : string
         * @param filter : string
         * @return array PieceEntity
         */
        fun getListePiece(params: String, pieceType: String, filter: String): Deferred<List<PieceEntity>> = GlobalScope.async {
            getListePieceTask(params, pieceType, filter)
        }

        /**
         * Renvoie une pièce depuis le numéro (via webservice)
         * @param params : string
         * @param typePiece : string
         * @param number : string
         * @param date : string
         * @param pieceFields : string
         * @param lineFields : string
         * @return array string
         */
        fun getPiece(params: String, typePiece: String, number: String, date: String, pieceFields: String, lineFields: String): Deferred<List<String>> = GlobalScope.async {
            getPieceTask(params, typePiece, number, date, pieceFields, lineFields)
        }

        fun setPieceEntete(params: String, typePiece: String, number: String, date: String, fields: String, datas: String): Deferred<Any> = GlobalScope.async {
            setPieceEnteteTask(params, typePiece, number, date, fields, datas)
        }

        /**
         * Met à jour une pièce (via webservice)
         * @param params : chaine encodée descriptive
         * @param typePiece : type de la pièce à envoyer
         * @param number : numéro de la pièce
         * @param date : date de la pièce
         * @param pieceFields : champs de l'entête
         * @param lineFields : champs des lignes
         * @param pieceFormat : Format à appliquer pour l'entête
         * @param pieceDatas : Valeur à appliquer sur l'entête
         * @param lineFormat : Format à appliquer aux lignes
         * @param lineDatas : Valeur à appliquer aux lignes
         */
        fun setPiece(params: String, typePiece: String, number: String, date: String, pieceFields: String, lineFields: String, pieceFormat: String, pieceDatas: String, lineFormat: String, lineDatas: Array<String>): Deferred<String> = GlobalScope.async {
            setPieceTask(number,params,typePiece,date,pieceFields,lineFields,pieceFormat,pieceDatas,lineFormat,lineDatas)
        }

        /**
         * Renvoie les exécutants (via webservice)
         * @param params : string
         * @param fields : string
         * @param start : int
         * @param count : int
         * @param filter : string
         * @return array string
         */
        fun getExecutants(filter: String = "1=*", fields: String = "1", params: String = " ", start: Int = 0, count: Int = 0): Deferred<List<String>?> = GlobalScope.async {
            getExecutantsTask(params, fields, start, count, filter)
        }

        /**
         * Renvoie les clients (via webservice)
         * @param params : string
         * @param fields : string
         * @param start : int
         * @param count : int
         * @param filter : string
         * @return array string
         */
        fun getCustomers(filter: String = "1=*", fields: String = "1", params: String = " ", start: Int = 0, count: Int = 0): Deferred<List<String>?> = GlobalScope.async {
            getCustomersTask(params, fields, start, count, filter)
        }

        fun setCustomer(params: String = " ", fields: String = "1", formatProduct: String, dataProduct: String): Deferred<List<String>?> = GlobalScope.async {
            setCustomerTask(params, fields, formatProduct, dataProduct)
        }

        /**
         * Renvoie les fournisseurs (via webservice)
         * @param params : string
         * @param fields : string
         * @param start : int
         * @param count : int
         * @param filter : string
         * @return array string
         */
        fun getSuppliers(filter: String = "1=*", fields: String = "1", params: String = " ", start: Int = 0, count: Int = 0): Deferred<List<String>?> = GlobalScope.async {
            getSuppliersTask(params, fields, start, count, filter)
        }

        fun setSupplier(params: String = " ", fields: String = "1", formatProduct: String, dataProduct: String): Deferred<List<String>?> = GlobalScope.async {
            setSupplierTask(params, fields, formatProduct, dataProduct)
        }

        fun setStringToList(StrinIn : String): Deferred<List<String>> = GlobalScope.async {
            setStringToListTask(StrinIn)
        }
        fun initliststring(): Deferred<List<String>> = GlobalScope.async {
            initliststringTask()
        }

        /**
         * Renvoie les produits (via webservice)
         * @param params : string
         * @param fields : string
         * @param start : int
         * @param count : int
         * @param filter : string
         * @return array string
         */
        fun getProducts(params: String = " ", fields: String = "1", filter: String = "1=*", start: Int = 0, count: Int = 0): Deferred<List<String>?> = GlobalScope.async {
            getProductsTask(params, fields, start, count, filter)
        }

        /**
         * Met à jour les produits (via webservice)
         * @param params : string
         * @param fields : string
         * @param formatProduct :
         * @param dataProduct :
         * @return array string
         */
        fun setProducts(params: String = " ", fields: String = "1", formatProduct: String, dataProduct: String): Deferred<List<String>?> = GlobalScope.async {
            setProductsTask(params, fields, formatProduct, dataProduct)
        }

        /**
         * Créer un md5 pour le mot de passe webservice
         */
        private fun md5(input: String): String {
            val md = MessageDigest.getInstance("MD5")
            return String.format("%032x", BigInteger(1, md.digest(input.toByteArray(Charsets.UTF_8))))
        }
    }
}
