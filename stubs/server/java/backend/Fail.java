// Backend stand-in: a refusal; the reply carries status "1" and this message.
package backend;

final class Fail extends RuntimeException {
    Fail(String msg) { super(msg, null, false, false); }
}
