/*
 * Stand-in for zbar's Android binding (net.sourceforge.zbar), a native library that no registry
 * serves: the codes found by the last ImageScanner.scanImage.
 */
package net.sourceforge.zbar;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.List;

/**
 * The symbols of one scan.
 */
public class SymbolSet extends AbstractCollection<Symbol> {

    private final List<Symbol> symbols;

    SymbolSet(List<Symbol> symbols) {
        this.symbols = symbols;
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }

    @Override
    public int size() {
        return symbols.size();
    }
}
