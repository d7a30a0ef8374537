package app.core;

/**
 * Enumerates the service kinds, with Unknown as the default.
 */
public enum ServiceType {
    Unknown, IdpService, AuthorizationServices, ConsumerService
}
