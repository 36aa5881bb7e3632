package com.orange.meditel.mediteletmoi.bo;

/** Kept in Data (the FAQ lists); nothing reads its members. */
public class FAQBo {
}
