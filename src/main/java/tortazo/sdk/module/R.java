package tortazo.sdk.module;

public final class R {
}
