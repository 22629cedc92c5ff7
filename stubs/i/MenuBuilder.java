// Stand-in for AppCompat's menu builder (type only).
package i;

public final class MenuBuilder {
}
