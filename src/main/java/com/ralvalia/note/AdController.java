package com.ralvalia.note;

/**
 * Owns an ad; AdClosedListener only stores it.
 */
class AdController {
}
