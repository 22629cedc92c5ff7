package results

import io.flutter.plugin.common.MethodChannel

/** A method call's result kept until an activity result answers it. */
class PendingResult(val result: MethodChannel.Result)
