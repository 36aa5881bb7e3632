package com.orange.meditel.mediteletmoi.views;

/** The assistance adapters' item click hook (held, not yet called). */
public interface ItemClickListener {
}
