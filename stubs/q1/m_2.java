// Stand-in for the ads SDK's load error: an ad error met while loading.
package q1;

public class m_2 extends a_2 {
    public m_2(int code, String message) {
        super(code, message);
    }
}
