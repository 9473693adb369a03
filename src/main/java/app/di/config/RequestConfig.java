package app.di.config;

/**
 * The request configuration a ConfiguredComponent is built with.
 */
public class RequestConfig {
}
