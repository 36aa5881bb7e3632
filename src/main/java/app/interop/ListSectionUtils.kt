/*
 * Prepares a SectionList for display in two steps. Filtering keeps only the sections and items
 * whose conditions pass against a BooleanFlag. Flattening then turns the nested sections into one
 * list of adapter objects, in order. A separate helper decides whether an email or SMS contact
 * channel counts as opted in.
 */
package app.interop

import app.ui.BooleanFlag
import app.ui.ButtonItem
import app.ui.ButtonItemAdapter
import app.ui.HeaderAdapter
import app.ui.HeaderSection
import app.ui.ItemSection
import app.ui.ItemSectionAdapter
import app.ui.LabelItem
import app.ui.LabelItemAdapter
import app.ui.SectionList
import app.ui.SliderItem
import app.ui.SliderItemAdapter
import app.ui.SwitchItem
import app.ui.SwitchItemAdapter
import app.ui.ToggleItem
import app.ui.ToggleItemAdapter
import com.urbanairship.contacts.ContactChannel

// Keeps the sections whose conditions match the state; item sections also drop their non-matching items.
internal fun SectionList.filterSections(state: BooleanFlag): SectionList {
    val filteredSections = sections.filter { section ->
        evaluateConditions(section.conditions(), state)
    }.map {
        when (it) {
            is ItemSection -> {
                val items = it.items.filter { item -> evaluateConditions(item.conditions, state) }
                // The rebuilt section keeps its id, display and conditions; only the item list
                // changes, and it may end up empty.
                ItemSection(it.id, items, it.display, it.conditions)
            }
            is HeaderSection -> {
                it
            } 
        }
    }

    // Returns a new SectionList with the original id, display and conditions, so the receiver is
    // not modified.
    return SectionList(id, filteredSections, display, conditions)
}

/**
 * Produces adapters in section order: one per header section; for an item section, an optional
 * title adapter followed by one adapter per item.
 */
internal fun SectionList.flattenSections(): java.util.ArrayList<Any> {
    val flattenedList = ArrayList<Any>()
    sections.forEach { section ->
        val mappedSection = when (section) {
            is HeaderSection -> {
                listOf(HeaderAdapter(section))
            }
            is ItemSection -> {
                // A title adapter is emitted when either the name or the description is non-empty.
                // For example, name "A" with two items yields three entries, while a null name and
                // empty description with two items yields two.
                val hasTitle = !section.display.name.isNullOrEmpty() || !section.display.description.isNullOrEmpty()
                val itemSectionItems = if (hasTitle) {
                    listOf(ItemSectionAdapter(section))
                } else {
                    emptyList()
                }
                val sectionItems = section.items.map {
                     when (it) {
                        is SwitchItem -> {
                            SwitchItemAdapter(it)
                        } 
                        is ButtonItem -> {
                            ButtonItemAdapter(it)
                        }
                        is LabelItem -> {
                            LabelItemAdapter(it)
                        }
                        is ToggleItem -> {
                            ToggleItemAdapter(it)
                        }
                        is SliderItem -> {
                            SliderItemAdapter(it)
                        }
                    }
                }
                // The title adapter comes before the section's item adapters.
                itemSectionItems + sectionItems
            }
        }
        flattenedList.addAll(mappedSection)
    }
    return flattenedList
}

internal fun ContactChannel.isChannelOptedIn(): Boolean {
    // A pending registration is never opted in, for either email or SMS.
    return when (this) {
        is ContactChannel.Email -> when (val info = this.registrationInfo) {
            is ContactChannel.Email.RegistrationInfo.Pending -> false
            is ContactChannel.Email.RegistrationInfo.Registered -> {
                val optInTime = info.optInTime
                val optOutTime = info.optOutTime
                // Opted in only when the opt-in is newer than any opt-out.
                if (optOutTime == null) {
                    optInTime != null
                } else {
                    // The comparison is strict, so an opt-in at time 200 after an opt-out at 100
                    // is opted in, but equal times of 100 and 100 are not.
                    optInTime != null && optInTime > optOutTime
                }
            }
        }
        is ContactChannel.Sms -> when (val info = this.registrationInfo) {
            is ContactChannel.Sms.RegistrationInfo.Registered -> info.optedIn
            is ContactChannel.Sms.RegistrationInfo.Pending -> false
        }
    }
}
