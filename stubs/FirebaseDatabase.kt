/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database),
 * which no registry here serves: only the members the app calls. It reads the whole tree from the
 * JSON file that the system property "stub.database" names (default stubs/database.json) each time
 * a listener is added, filters and maps it like the real client, and calls the listeners on the
 * main thread until they are removed. Children come in the real database's key order.
 */
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.io.File
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class FirebaseDatabase internal constructor() {
    fun getReference(): DatabaseReference {
        return DatabaseReference(emptyList())
    }

    internal companion object {
        val instance = FirebaseDatabase()
    }
}

open class Query internal constructor(
    internal val path: List<String>,
    private val orderBy: String? = null,
    private val equalTo: String? = null
) {
    fun orderByChild(path: String): Query {
        return Query(this.path, path, equalTo)
    }

    fun equalTo(value: String?): Query {
        return Query(path, orderBy, value)
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        listeners.add(listener)
        Handler(Looper.getMainLooper()).post { if (listener in listeners) listener.onDataChange(read()) }
        return listener
    }

    fun addChildEventListener(listener: ChildEventListener): ChildEventListener {
        listeners.add(listener)
        Handler(Looper.getMainLooper()).post {
            var previous: String? = null
            for (child in read().children) {
                if (listener !in listeners) break
                listener.onChildAdded(child, previous)
                previous = child.key
            }
        }
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        listeners.remove(listener)
    }

    fun removeEventListener(listener: ChildEventListener) {
        listeners.remove(listener)
    }

    private companion object {
        // The listeners that still get answers; a removed one gets none, even if it is queued.
        val listeners = mutableSetOf<Any>()
    }

    private fun read(): DataSnapshot {
        var value: Any? = JSONObject(File(System.getProperty("stub.database", "stubs/database.json")).readText())
        for (key in path) value = (value as? JSONObject)?.opt(key)
        val snapshot = DataSnapshot(path.lastOrNull(), value)
        if (orderBy == null) return snapshot
        // Ordered by the child's value, then by key; equalTo keeps only the children whose value matches.
        val children = snapshot.children
            .filter { equalTo == null || it.child(orderBy).value == equalTo }
            .sortedBy { it.child(orderBy).value?.toString() ?: "" }
        return DataSnapshot(snapshot.key, JSONObject(), children)
    }
}

class DatabaseReference internal constructor(path: List<String>) : Query(path) {
    fun child(pathString: String): DatabaseReference {
        return DatabaseReference(path + pathString.split('/').filter { it.isNotEmpty() })
    }
}

class DataSnapshot internal constructor(
    val key: String?,
    internal val value: Any?,
    private val filtered: List<DataSnapshot>? = null
) {
    // Keys that are 32-bit integers come first, in numeric order, then the others as strings.
    val children: Iterable<DataSnapshot>
        get() = filtered ?: (value as? JSONObject)?.keys()?.asSequence()
            ?.sortedWith(compareBy({ it.toIntOrNull() == null }, { it.toIntOrNull() }, { it }))
            ?.map { DataSnapshot(it, value.get(it)) }?.toList() ?: emptyList()

    internal fun child(path: String): DataSnapshot {
        return DataSnapshot(path, (value as? JSONObject)?.opt(path))
    }

    fun <T> getValue(type: GenericTypeIndicator<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return convert(value, (type.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]) as T?
    }

    // A JSON object fills the class's properties by name through their setters; other values are
    // taken as they are, and a value of the wrong type fails as in the real client.
    private fun convert(value: Any?, type: Type): Any? {
        if (value == null || value == JSONObject.NULL) return null
        val target = type as Class<*>
        if (value !is JSONObject) return target.cast(value)
        val result = target.getDeclaredConstructor().newInstance()
        for (name in value.keys()) {
            val setter = target.methods.firstOrNull {
                it.name == "set" + name.replaceFirstChar(Char::uppercase) && it.parameterCount == 1
            }
            setter?.invoke(result, convert(value.get(name), setter.genericParameterTypes[0]))
        }
        return result
    }
}

abstract class GenericTypeIndicator<T>

class DatabaseError

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)

    fun onCancelled(databaseError: DatabaseError)
}

interface ChildEventListener {
    fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?)

    fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?)

    fun onChildRemoved(snapshot: DataSnapshot)

    fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?)

    fun onCancelled(error: DatabaseError)
}
