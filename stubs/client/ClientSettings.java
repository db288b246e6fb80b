// Stand-in for the Play-services client framework: the settings a client is built with
// (account and scopes in the real one; the telemetry client needs none of them).
package client;

public final class ClientSettings {
}
