package melnora.mgpda.activities

import android.view.View
import melnora.mgpda.MIN_MG_VERSION
import melnora.mgpda.R
import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.ExecutantEntity
import melnora.mgpda.entities.LocationEntity
import melnora.mgpda.entities.ParametersEntity
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * Première ouverture : enregistre le PDA sur le serveur, vérifie sa version et charge les
 * étiquettes, emplacements, imprimantes et exécutants, puis crée l'identifiant de l'application.
 * L'avancement et les erreurs s'affichent dans le bloc message de l'écran principal.
 */
internal suspend fun launchParametersSync(activity: MainActivity, parameters: ParametersEntity) {
    val model = MainViewModel.instance!!
    val binding = activity.ActivityMain
    binding.messageLayout.visibility = View.VISIBLE
    binding.executantButtonsGroup.visibility = View.GONE
    binding.mainMessage.text = activity.getString(R.string.Chargement_de_la_configuration)
    try {
        val numPda = Webservice.initPDA(deviceID).await()
        if (numPda == "") throw SyncException(WEBSERVICE_MAX_DEVICES)
        if ((Webservice.getVersion().await() ?: "0").trim().toInt() < MIN_MG_VERSION) throw SyncException(OLDER_MG)

        model.bdd.labels().update(Webservice.getLabels().await())
        model.preferences.loadLabels()
        // Lignes "type;code" : site, depot ou society.
        val locations = (Webservice.getLocations().await() ?: listOf()).map { it.split(";") }
            .filter { it.size > 1 && it[1].trim() != "" }
            .map { LocationEntity(it[1].trim(), it[0].trim()) }
        model.bdd.locations().update(locations)
        model.bdd.printers().update(Webservice.getPrinters(true).await())
        // La première ligne est le titre.
        val executants = (Webservice.getExecutants("1=*", "1;2").await() ?: listOf()).drop(1).map { it.split(";") }
            .filter { it.size > 1 }
            .map { ExecutantEntity(it[0].trim(), it[1].trim()) }
        model.bdd.executants().update(executants)

        model.bdd.parameters().createOrUpdateParameters(
            parameters.copy(applicationUUID = UUID.randomUUID().toString(), numPda = numPda.toInt())
        )
        binding.messageLayout.visibility = View.GONE
    } catch (e: Exception) {
        val code = if (e is SyncException) e.code else model.parseException(e, "launchParametersSync")
        binding.mainMessage.text = model.getErrorText(code)
        binding.executantButtonsGroup.visibility = View.VISIBLE
        binding.messageButton.setOnClickListener { activity.lifecycleScopeLaunch { launchParametersSync(activity, parameters) } }
        // Sans serveur, l'application démarre quand même ; les listes se chargeront depuis les paramètres.
        binding.messageCancelButton.setOnClickListener {
            binding.messageLayout.visibility = View.GONE
            activity.lifecycleScopeLaunch {
                model.bdd.parameters().createOrUpdateParameters(parameters.copy(applicationUUID = UUID.randomUUID().toString()))
            }
        }
    }
}

private class SyncException(val code: Int) : Exception()

private fun MainActivity.lifecycleScopeLaunch(block: suspend () -> Unit) {
    kotlinx.coroutines.GlobalScope.launch(kotlinx.coroutines.Dispatchers.Main) { block() }
}

/** Rafraîchit l'écran principal après un changement de paramètres. */
internal fun launchSessionRefresh(activity: MainActivity) {
    MainViewModel.instance!!.session.refresh()
}

/** Avant les paramètres : les listes seront rechargées. */
internal fun launchSettingsClick(activity: MainActivity) {
    MainViewModel.instance!!.preferences.unloadAllLiveData()
}

/** Avant les pièces : réglages de colonnes des pièces. */
internal fun launchPiecesClick(activity: MainActivity) {
    MainViewModel.instance!!.session.affecteparams()
}
