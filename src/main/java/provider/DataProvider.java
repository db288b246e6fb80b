package provider;

/** A source of data a face may name through Watchface.getDataProvider(); Astro names none. */
public class DataProvider {
}
