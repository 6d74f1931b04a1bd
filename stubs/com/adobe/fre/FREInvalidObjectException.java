// Stand-in for the AIR runtime's Java API, which no registry serves.
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
}
