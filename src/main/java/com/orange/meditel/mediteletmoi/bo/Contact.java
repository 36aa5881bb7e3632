package com.orange.meditel.mediteletmoi.bo;

/** Kept in Data (the contact form spinner lists); nothing reads its members. */
public class Contact {
}
