package extensions

import io.flutter.plugin.common.MethodCall

/** The Boolean argument under [key], or [default] when it is absent or null. */
fun MethodCall.getBooleanArgument(key: String, default: Boolean): Boolean =
    argument<Boolean>(key) ?: default
