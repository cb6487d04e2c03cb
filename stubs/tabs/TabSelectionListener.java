// Stands in for the tab listener of the MaterialTabs library (it.neokree.materialtabs.MaterialTabListener,
// not served); told when the user taps a tab.
package tabs;

public interface TabSelectionListener {
    void onTabSelected(TabItem tab);

    void onTabReselected(TabItem tab);

    void onTabUnselected(TabItem tab);
}
