/*
 * Stand-in for the Artifactory directory listing: serves GET /list/<path> on 127.0.0.1 as the
 * sub-folders of <root>/<path>, a DOCTYPE line first, then XHTML links under body/pre.
 * Args: <root> <port> (0 takes a free port). Its last value is the started server.
 */
import com.sun.net.httpserver.HttpServer

File root = new File(args[0])
HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args[1].toInteger()), 0)
server.createContext("/list/") { exchange ->
    File dir = new File(root, exchange.requestURI.path.substring("/list/".length()))
    int status = 404
    String body = "Not found\n"
    if (dir.isDirectory()) {
        status = 200
        body = "<!DOCTYPE html>\n<html><body><pre><a href=\"../\">../</a>\n" +
                dir.listFiles().findAll { it.isDirectory() }*.name.sort().collect { "<a href=\"$it/\">$it/</a>\n" }.join() +
                "</pre></body></html>\n"
    }
    byte[] bytes = body.getBytes("UTF-8")
    exchange.sendResponseHeaders(status, bytes.length)
    exchange.responseBody.withStream { it.write(bytes) }
}
server.start()
println "Listing ${root} on http://127.0.0.1:${server.address.port}"
server
