package app.deeplink

/** The deep-link plug-in's host API: it declares no method of its own. */
interface TextViewHolder
