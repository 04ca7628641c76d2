package br.com.wellaren.cluberlibrary.prestador.interfaces;

/**
 * An item that a list shows: an id and the text that stands for it.
 */
public interface Listable {
    long getId();

    String getLabel();
}
