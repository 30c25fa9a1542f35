// Part of the stand-in for the app's backend server: runs it alone on port 18080 until stopped
// (README: mvn exec:java -Dexec.mainClass=standin.MainKt).
package standin

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: StandInServer.DEFAULT_PORT
    StandInServer.start(port)
    StandInServer.log("stand-in backend running at ${StandInServer.baseUrl} (Ctrl+C to stop)")
    StandInServer.log("agents: " + StandInAgents.all.joinToString { "${it.userName} / ${it.password}" })
    Runtime.getRuntime().addShutdownHook(Thread { StandInServer.stop() })
    Thread.currentThread().join()
}
