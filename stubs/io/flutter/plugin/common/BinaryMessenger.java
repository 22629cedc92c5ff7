// Stand-in for the Flutter embedding's BinaryMessenger: the host keeps each channel's handler by name.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, Object handler);
}
