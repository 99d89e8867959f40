package melnora.mgpda

import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files

/** Démarre stubs/server.py sur 127.0.0.1, un port libre et un dossier de données neuf. */
class StubServer {
    val port: Int = ServerSocket(0).use { it.localPort }
    private val data: File = Files.createTempDirectory("stub").toFile()
    private val process: Process = ProcessBuilder(
        "python3", "stubs/server.py", "--host", "127.0.0.1", "--port", "$port", "--data", data.path
    ).redirectErrorStream(true).redirectOutput(File(data, "server.log")).start()

    init {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            try {
                Socket("127.0.0.1", port).close()
                break
            } catch (e: Exception) {
                check(System.currentTimeMillis() < end && process.isAlive) { "stub server did not start" }
                Thread.sleep(50)
            }
        }
    }

    /** État enregistré par le serveur (state.json). */
    fun state(): String = File(data, "state.json").readText()

    /** Arrête le serveur (SIGSTOP) pendant ms millisecondes : les appels attendent sa réponse. */
    fun pauseFor(ms: Long) {
        ProcessBuilder("kill", "-STOP", "${process.pid()}").start().waitFor()
        Thread { Thread.sleep(ms); ProcessBuilder("kill", "-CONT", "${process.pid()}").start().waitFor() }.start()
    }

    fun stop() {
        process.destroy()
        process.waitFor()
        data.deleteRecursively()
    }
}
