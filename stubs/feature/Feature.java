// Stand-in for the Play-services client framework: a named, versioned feature a service offers.
package feature;

public final class Feature {
    public final String name;
    public final long version;

    public Feature(String name, long version) {
        this.name = name;
        this.version = version;
    }
}
