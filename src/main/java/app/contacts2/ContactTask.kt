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

    /**
     * kind picks the action; target and argument are cast per kind, so a mismatched pair throws
     * ClassCastException when run.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                // Diff the current contact hashes against the previous ones and report changes.
                val syncer = target as ContactSyncer
                // The first read builds the hasher, on whichever thread runs this task.
                val hasher = syncer.contactHashes.value as ContactHasher
                val callback = ContactCallback(syncer, 0)
                // The previous snapshot; a null argument throws here instead of counting every
                // contact as added.
                val oldHashes = argument as Map<String, Int>
                val hashes = hasher.currentHashes()
                val diffChanges = buildList {
                    for ((contactId, hash) in hashes) {
                        // Ids missing from the old snapshot are ADDED; continue skips the hash
                        // comparison.
                        if (!oldHashes.containsKey(contactId)) {
                            add(ContactChange(ChangeType.ADDED, contactId))
                            continue
                        }
                        val oldVal = oldHashes[contactId]
                        // Any hash difference counts as UPDATED.
                        if (oldVal == null || oldVal != hash) {
                            add(ContactChange(ChangeType.UPDATED, contactId))
                        }
                    }
                    // Old {a=1, b=2} and new {a=1, c=3} give ADDED c, then REMOVED b, so removals
                    // always come last.
                    val removed = oldHashes.keys.filter { !hashes.containsKey(it) }
                    for (contactId in removed) {
                        add(ContactChange(ChangeType.REMOVED, contactId))
                    }
                }
                // Listeners hear nothing when nothing changed.
                if (diffChanges.isNotEmpty()) {
                    callback.invoke(diffChanges)
                }
                // Replaced even when the diff is empty, so the next run compares against this
                // snapshot.
                syncer.hashes = hashes
            }

            1 -> {
                val syncer = target as ContactSyncer
                // Runs on the main handler; with no listener attached the payload is dropped.
                syncer.eventSink?.success(argument as String?)
            }

            2 -> {
                // Opens the system contact picker; its result comes back under the plugin's
                // pickRequestCode.
                val intent = Intent(Intent.ACTION_PICK)
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE)
                val requestCode = (argument as ContactsPlugin).pickRequestCode
                (target as Activity).startActivityForResult(intent, requestCode)
            }

            3 -> {
                target as ProfileInstallerInitializer
                // createAsync is only called from API 28 onward.
                val handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    ProfileInstallerInitializer.Handler28Impl.createAsync(Looper.getMainLooper())
                else
                    Handler(Looper.getMainLooper())
                // Random delay of 5000..5999 ms
                val delay = Random().nextInt(maxOf(1000, 1))
                // delay is 0..999, so the task runs 5000..5999 ms after posting.
                handler.postDelayed(ProfileTask(argument as Context, 0), (delay + 5000).toLong())
            }

            // Kinds 4 to 13 only unpack target and argument and pass them on; argument order
            // differs per call.
            4 -> {
                val mainScope = target as FragmentActivity
                val task = argument as Runnable
                ActivityScope.a(mainScope, task)
            }

            5 -> {
                val mainScope = target as Activity
                val task = argument as Runnable
                ActivityScope.b(mainScope, task)
            }

            6 -> {
                val result = target as FirestoreClient
                val callback = argument as TaskCompletionSource<Void?>
                FirestoreClient.o(result, callback)
            }

            7 -> {
                val task = argument as User
                val mainScope = target as FirestoreClient
                FirestoreClient.v(mainScope, task)
            }

            8 -> {
                val result = target as FirestoreClient
                val changes = argument as List<Nothing>
                // Here the list comes first and the client second, unlike kinds 6 and 7.
                FirestoreClient.s(changes, result)
            }

            9 -> {
                val source = target as FlutterFirebaseAuthPlugin
                val task = argument as TaskCompletionSource<Void?>
                FlutterFirebaseAuthPlugin.K(source, task)
            }

            10 -> {
                val method = target as String
                val item = argument as TaskCompletionSource<Void?>
                FlutterFirebaseCorePlugin.m(
                    method,
                    item
                )
            }

            11 -> {
                val source = argument as TaskCompletionSource<Void?>
                val completed = target as FlutterFirebaseFirestorePlugin
                FlutterFirebaseFirestorePlugin.D(completed, source)
            }

            12 -> {
                // target may be null; it is passed through unchanged.
                val firstVal = target as Boolean?
                val secondVal = argument as GeneratedAndroidFirebaseFirestore.VoidResult
                FlutterFirebaseFirestorePlugin.E(firstVal, secondVal)
            }

            13 -> {
                val result = target as EventChannel.EventSink
                val snapshot = argument as GeneratedAndroidFirebaseFirestore.InternalQuerySnapshot
                QuerySnapshotsStreamHandler.c(result, snapshot)
            }

            14 -> {
                val data = target as PendingResult
                // argument is forwarded unchanged, null included.
                data.result.success(argument)
            }

            15 -> {
                val response = target as FontLoader.Callback
                val typeface = argument as Typeface
                // Called on whichever thread runs this task.
                response.onTypefaceLoaded(typeface)
            }

            16 -> {
                val final = target as MethodChannel.Result
                // Null passes the cast, but a non-serializable value throws before success is
                // called.
                val value = argument as Serializable?
                final.success(value)
            }

            else -> {
                // Any other kind, negatives included, reports flutter_contacts_error with argument
                // as the message.
                val respond = target as MethodChannel.Result
                val fallback = argument as String?
                respond.error(
                    "flutter_contacts_error",
                    fallback,
                    null
                )
            }
        }
    }
}
