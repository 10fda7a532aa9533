package app.core;

import com.dr.avl.entity.info.AppInfo;
import com.ixvidex.security.view.card.model.BaseHomeCardData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One kind of finding: title and text, the apps (to uninstall) and files (to delete) it lists, and
 * an optional button.
 */
public class HomeFunctionCardData extends BaseHomeCardData {
    public interface Actions {
        void onButton(HomeFunctionCardData data);

        void onUninstall(AppInfo app);

        void onDelete(File file);
    }

    public final int icon;
    public final String title;
    public final String content;
    public final String button;
    public final Actions actions;
    public List<AppInfo> apps = new ArrayList<>();
    public List<File> files = new ArrayList<>();

    public HomeFunctionCardData(int icon, String title, String content, String button, Actions actions) {
        this.icon = icon;
        this.title = title;
        this.content = content;
        this.button = button;
        this.actions = actions;
    }

    @Override
    public HomeCardType getType() {
        return HomeCardType.FunctionCard;
    }
}
