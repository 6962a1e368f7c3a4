// Stand-in for the ads SDK's initialization status, which the bridges don't read.
package w1;

public class b_2 {
}
