/*
 * Pairs a contact item with one email address, printing both fields in toString.
 */
package app.email

import app.items.ContactItem

data class EmailEntry(val item: ContactItem, val address: String) : AgentViewHolder() {
    override fun toString(): String = "Email(item=$item, address=$address)"
}
