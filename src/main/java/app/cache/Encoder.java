package app.cache;

/**
 * What EncoderFactory.getEncoder returns for a set of options.
 */
public interface Encoder {
}
