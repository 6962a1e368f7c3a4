// Stand-in for the ads SDK's ad error: a code and a message.
package q1;

public class a_2 {
    private final int mCode;
    private final String mMessage;

    public a_2(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "code " + mCode + ": " + mMessage;
    }
}
