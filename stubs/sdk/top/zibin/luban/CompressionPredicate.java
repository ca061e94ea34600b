/* Stand-in for Luban (not served by a registry): it compresses images for real with Bitmap APIs. */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
