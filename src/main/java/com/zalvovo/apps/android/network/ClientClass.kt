/*
 * Lists client categories as enum constants; Unknown comes first, so its ordinal is zero.
 */
package com.zalvovo.apps.android.network

enum class ClientClass {
    Unknown,
    Admin,
    Employee,
    Guest,
    Registered,
    B2B,
    B2C,
    Teacher
}
