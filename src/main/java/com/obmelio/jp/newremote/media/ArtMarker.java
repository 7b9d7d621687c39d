/*
 * An empty class with no fields or methods.
 */
package com.obmelio.jp.newremote.media;

class ArtMarker {

}
