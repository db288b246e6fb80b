package provider;

/** Options of a face's data provider, from Watchface.getProviderOptions(); Astro has none. */
public class ProviderOptions {
}
