/*
 * Keeps the ListPageApi it is given at construction in a package-visible field.
 */
package app.ads;

/**
 * Loads the next video from the list API.
 */
public class NextVideoLoader {
  final ListPageApi listPageApi;

  public NextVideoLoader(ListPageApi listPageApi) {
    this.listPageApi = listPageApi;
  }
}
