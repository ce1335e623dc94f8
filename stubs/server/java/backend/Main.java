// Backend stand-in: the command line start (bash stubs/server/run.sh [port]).
package backend;

public final class Main {
    public static void main(String[] args) throws Exception {
        Backend b = Backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + b.port() + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }
}
