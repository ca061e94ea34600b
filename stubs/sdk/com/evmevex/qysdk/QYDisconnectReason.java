/* Stand-in for the QY camera SDK (its cameras and relay servers are devices and servers that cannot be had here): a model of the SDK's API. */
package com.evmevex.qysdk;

public enum QYDisconnectReason {
    Unknown, ServerClosed, NetworkError
}
