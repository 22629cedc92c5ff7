/*
 * Runs one of many actions chosen by `kind`, so varied work can be posted to a Handler or executor
 * as one Runnable type. Kind 0 diffs contact hashes and hands any changes to ContactCallback
 * method 0. That callback serializes them and posts kind 1 back on the syncer's main handler,
 * which emits the string on the event sink. Other kinds start a contact pick, schedule a delayed
 * ProfileTask, or pass target and argument to plugin and Firestore helpers. The last two complete
 * a MethodChannel result with a value or with an error.
 */
package app.contacts2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract

import androidx.fragment.app.FragmentActivity
import androidx.profileinstaller.ProfileInstallerInitializer

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.auth.User
import com.google.firebase.firestore.core.ActivityScope
import com.google.firebase.firestore.core.FirestoreClient

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPlugin
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore
import io.flutter.plugins.firebase.firestore.streamhandler.QuerySnapshotsStreamHandler

import java.io.Serializable
import java.util.Random

import fonts.FontLoader
import hashing.ContactHasher
import plugin.ContactsPlugin
import profile.ProfileTask
import results.PendingResult

/* Runnable that performs one of several posted actions, selected by `kind`,
 * on `target` with `argument`. */
class ContactTask(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                // Diff the current contact hashes against the previous ones and report changes.
                val syncer = target as ContactSyncer
                // The first access runs the lazy initializer under its lock, and later runs reuse
                // the same hasher.
                val hasher = syncer.contactHashes.value as ContactHasher
                val callback = ContactCallback(syncer, 0)
                // The previous snapshot arrives as the argument rather than being read from
                // syncer.hashes, so the poster decides what the baseline is.
                val oldHashes = argument as Map<String, Int>
                val hashes = hasher.currentHashes()
                // Worked example: old {a:1, b:2, d:5} and new {a:1, b:3, c:4} give UPDATED b and
                // ADDED c, in the new map's iteration order. REMOVED d follows, because removals
                // are appended after the loop.
                val diffChanges = buildList {
                    for ((contactId, hash) in hashes) {
                        if (!oldHashes.containsKey(contactId)) {
                            add(ContactChange(ChangeType.ADDED, contactId))
                            continue
                        }
                        val oldVal = oldHashes[contactId]
                        // containsKey has already passed, so oldVal is null only if the old map
                        // stores a null value, and that counts as an update.
                        if (oldVal == null || oldVal != hash) {
                            add(ContactChange(ChangeType.UPDATED, contactId))
                        }
                    }
                    val removed = oldHashes.keys.filter { !hashes.containsKey(it) }
                    for (contactId in removed) {
                        add(ContactChange(ChangeType.REMOVED, contactId))
                    }
                }
                // An empty diff posts nothing, so listeners get no event when no contact changed.
                if (diffChanges.isNotEmpty()) {
                    callback.invoke(diffChanges)
                }
                // The new snapshot is stored whether or not anything was reported.
                syncer.hashes = hashes
            }

            1 -> {
                val syncer = target as ContactSyncer
                // With no listener attached the sink is null and the payload is dropped.
                syncer.eventSink?.success(argument as String?)
            }

            2 -> {
                val intent = Intent(Intent.ACTION_PICK)
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE)
                // The plugin's request code goes with the pick intent, so the activity result can
                // be matched to this request.
                val requestCode = (argument as ContactsPlugin).pickRequestCode
                (target as Activity).startActivityForResult(intent, requestCode)
            }

            3 -> {
                target as ProfileInstallerInitializer
                // On API 28 and above the handler comes from Handler28Impl.createAsync on the main
                // looper, and older versions use a plain main-looper Handler.
                val handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    ProfileInstallerInitializer.Handler28Impl.createAsync(Looper.getMainLooper())
                else
                    Handler(Looper.getMainLooper())
                // Random delay of 5000..5999 ms
                val delay = Random().nextInt(maxOf(1000, 1))
                handler.postDelayed(ProfileTask(argument as Context, 0), (delay + 5000).toLong())
            }

            // Kinds 4 to 13 only cast target and argument and pass them on. A wrong type for
            // either throws ClassCastException here, before the helper runs.
            4 -> {
                val activity = target as FragmentActivity
                val task = argument as Runnable
                ActivityScope.a(activity, task)
            }

            5 -> {
                val activity = target as Activity
                val task = argument as Runnable
                ActivityScope.b(activity, task)
            }

            6 -> {
                val client = target as FirestoreClient
                val task = argument as TaskCompletionSource<Void?>
                FirestoreClient.o(client, task)
            }

            7 -> {
                val user = argument as User
                val client = target as FirestoreClient
                FirestoreClient.v(client, user)
            }

            8 -> {
                val client = target as FirestoreClient
                // The cast is unchecked, so the element type of the list is not verified.
                val changes = argument as List<Nothing>
                FirestoreClient.s(changes, client)
            }

            9 -> {
                val plugin = target as FlutterFirebaseAuthPlugin
                val task = argument as TaskCompletionSource<Void?>
                FlutterFirebaseAuthPlugin.K(plugin, task)
            }

            10 -> {
                val name = target as String
                val task = argument as TaskCompletionSource<Void?>
                FlutterFirebaseCorePlugin.m(
                    name,
                    task
                )
            }

            11 -> {
                val task = argument as TaskCompletionSource<Void?>
                val plugin = target as FlutterFirebaseFirestorePlugin
                FlutterFirebaseFirestorePlugin.D(plugin, task)
            }

            12 -> {
                // A null target is accepted and passed through as a null flag.
                val flag = target as Boolean?
                val result = argument as GeneratedAndroidFirebaseFirestore.VoidResult
                FlutterFirebaseFirestorePlugin.E(flag, result)
            }

            13 -> {
                val sink = target as EventChannel.EventSink
                val snapshot = argument as GeneratedAndroidFirebaseFirestore.InternalQuerySnapshot
                QuerySnapshotsStreamHandler.c(sink, snapshot)
            }

            14 -> {
                // The argument is sent to the stored result unchanged, whatever its type.
                val pending = target as PendingResult
                pending.result.success(argument)
            }

            15 -> {
                val callback = target as FontLoader.Callback
                val typeface = argument as Typeface
                callback.onTypefaceLoaded(typeface)
            }

            16 -> {
                val result = target as MethodChannel.Result
                // A null value is allowed and is sent as a null success.
                val value = argument as Serializable?
                result.success(value)
            }

            else -> {
                // Every kind not matched above, including negative values, ends here with a fixed
                // error code, the argument as message, and no details.
                val result = target as MethodChannel.Result
                val message = argument as String?
                result.error(
                    "flutter_contacts_error",
                    message,
                    null
                )
            }
        }
    }
}
