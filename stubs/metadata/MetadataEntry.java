// Stand-in for emoji2's MetadataList root (a table in a byte buffer), named by a dead AdsHelper helper.
package metadata;

public final class MetadataEntry {
    public Object buffer;
    public int position;
    public int vtableStart;
    public int vtableSize;
}
