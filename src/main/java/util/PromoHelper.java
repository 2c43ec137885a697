package util;

/**
 * Made when the level screen shows the promo dialog and handed to its button listeners, which
 * need nothing from it beyond being the promo's own.
 */
public final class PromoHelper {
}
