/*
 * Names used as keys when adding handlers to a channel pipeline.
 */
package kd.bos.xcache.server.net;

public enum HandlerNames {
    PROTOCOL_CHOOSER,
    HEAD_DEBUG_LOGGER,
    TAIL_DEBUG_LOGGER,
    REQUEST_HANDLER,
    CHANNEL_LIFE_HANDLER,
    CONNECTION_LIMIT_HANDLER,
    SERVER_CHANNEL,
    EXCEPTION_HANDLER
}
