// Stand-in for the fr.quentinklein.slt location tracker's ProviderError (library not served).
package fr.quentinklein.slt;

public class ProviderError extends Exception {
    public ProviderError(String message) {
        super(message);
    }
}
