/*
 * Builds its view in code with no layout file: a plain View whose background is a left-to-right
 * gradient.
 */
package app.frame;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The colour gradient the editor shows in its fragment_layout: a strip running through the hues.
 */
public class ColorGradientFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        // Red sits at both ends, so the strip starts and ends on the same colour, with six evenly
        // spaced steps between the seven stops.
        view.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}));
        return view;
    }
}
