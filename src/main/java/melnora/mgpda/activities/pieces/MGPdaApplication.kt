package melnora.mgpda.activities.pieces

import android.app.Application
import melnora.mgpda.activities.MainViewModel

/** Application : garde le modèle principal pour les modèles qui le demandent à l'application. */
class MGPdaApplication : Application() {
    var mainViewModel: MainViewModel? = null
}
