/*
 * Keeps released objects on a fixed-capacity stack so they can be handed out again. Release pushes
 * at index size and acquire pops from size - 1, so the most recently released object comes back
 * first, and size always counts the filled slots from index 0.
 */
package app.pool

open class ObjectPool<T : Any> {

    var size: Int = 0

    val items: Array<T?>

    constructor() {
        @Suppress("UNCHECKED_CAST")
        items = arrayOfNulls<Any?>(256) as Array<T?>
    }


    constructor(maxSize: Int) {
        require(maxSize > 0) { "The max pool size must be > 0" }
        @Suppress("UNCHECKED_CAST")
        items = arrayOfNulls<Any?>(maxSize) as Array<T?>
    }

    open fun acquire(): T? {
        return if (this.size > 0) {
            val index = this.size - 1
            @Suppress("UNCHECKED_CAST")
            val result: T = items[index] as T
                // The slot is cleared so the pool keeps no reference to an object it has handed
                // out.
                items[index] = null
            --this.size
            result
        } else {
            null
        }
    }

    open fun release(instance: T) {
        // When the pool is full the instance is dropped without notice; releaseUnique reports this
        // case by returning false.
        if (this.size < this.items.size) {
            items[this.size] = instance
            ++this.size
        }
    }

    open fun releaseUnique(instance: T): Boolean {
        var i = 0
        val n = this.size
        while (i < n) {
            // Duplicates are found by identity, not equals, and a repeat release throws
            // IllegalStateException before anything is stored.
            check(this.items[i] !== instance ) { "Already in the pool!" }
            ++i
        }
        if (this.size < this.items.size) {
            this.items[this.size] = instance
            ++this.size
            return true
        } else {
            return false
        }
    }
}
