package melnora.mgpda.activities.sessions

import android.app.Application
import android.widget.TextView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import melnora.mgpda.MIN_MG_VERSION
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.NO_RESULT
import melnora.mgpda.activities.OLDER_MG
import melnora.mgpda.activities.SUCCESS
import melnora.mgpda.activities.WEBSERVICE_MAX_DEVICES
import melnora.mgpda.activities.deviceID
import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.ExecutantEntity
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Any state other than SESSION_CLOSED makes SessionActivity close the session.
 */
const val SESSION_CLOSED = 0
const val SESSION_OPENED = 1

/**
 * Session de travail avec le serveur : ouverture (version du serveur, numéro du PDA), fermeture et
 * exécutant en cours.
 */
class SessionViewModel(application: Application, val mainViewModel: MainViewModel) : AndroidViewModel(application) {

    private val _state = MutableLiveData(SESSION_CLOSED)
    val state: LiveData<Int> = _state

    internal val _currentExecutant = MutableLiveData<ExecutantEntity?>()
    val currentExecutant: LiveData<ExecutantEntity?> = _currentExecutant

    /**
     * Vérifie la version du serveur et enregistre le PDA. En mode test (test de connexion des
     * paramètres), l'état de la session ne change pas et l'adresse IP du PDA est relevée.
     */
    suspend fun open(message: TextView, test: Boolean = false): Int {
        try {
            message.text = mainViewModel.context.getString(R.string.session_opening)
            val numPda = Webservice.initPDA(deviceID).await()
            if (numPda == "") return WEBSERVICE_MAX_DEVICES
            val version = Webservice.getVersion().await() ?: "0"
            if (version.trim().toInt() < MIN_MG_VERSION) return OLDER_MG
            val params = mainViewModel.parameters.value!!
            if (params.numPda != numPda.toInt()) {
                mainViewModel.bdd.parameters().createOrUpdateParameters(params.copy(numPda = numPda.toInt()))
            }
            if (test) {
                mainViewModel.localIp = localIpAddress()
            } else {
                _state.value = SESSION_OPENED
            }
            return SUCCESS
        } catch (e: Exception) {
            return mainViewModel.parseException(e, "SessionViewModel.open")
        }
    }

    fun close() {
        _currentExecutant.value = null
        _state.value = SESSION_CLOSED
    }

    fun clearCurrentExecutant() {
        _currentExecutant.value = null
    }

    /** Recherche l'exécutant sur le serveur ; NO_RESULT s'il est inconnu. */
    suspend fun setCurrentExecutant(code: String): Int {
        return try {
            readCurrentExecutant(code)
        } catch (e: IndexOutOfBoundsException) {
            NO_RESULT
        } catch (e: Exception) {
            if (e.message == "Cant read response") NO_RESULT
            else mainViewModel.parseException(e, "SessionViewModel.setCurrentExecutant")
        }
    }

    /** Ré-émet l'état, pour que les écrans qui l'observent se rafraîchissent. */
    fun refresh() {
        _state.value = _state.value
    }

    /**
     * Réglages de colonnes des pièces et commandes (COL_*) : aucune source n'en est connue,
     * les valeurs restent celles de Global.
     */
    fun affecteparams() {
    }

    private fun localIpAddress(): String =
        NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress ?: ""
}
