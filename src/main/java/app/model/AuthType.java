package app.model;

/**
 * The ways the app authenticates to the services: the `CredentialType` setting names one of the
 * login kinds, and each request's credentials carry one of these.
 */
public enum AuthType {
    UsernamePassword,
    TicketPin,
    RsaIdpNative,
    IdpToken,
    AccessToken,
    IdpAccessToken,
    IdpFingerprintToken,
    AppAuthAccessToken
}
