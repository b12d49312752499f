/*
 * Stand-in for the Agora capture kit's SinkConnector: a consumer of captured frames (the app's
 * beauty-effect hook). Returns the texture id it produced.
 */
package io.agora.kit.media.connector;

public interface SinkConnector<T> {
    int onDataAvailable(T data);
}
