/*
 * Stand-in for Google Play services' Api, the token of a service a GoogleApiClient is built
 * with (Drive.API, Plus.API). The stand-in client accepts every Api.
 */
package com.google.android.gms.common.api;

public final class Api {
}
