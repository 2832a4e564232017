package bot.touchkin.model;

public class SyncModel {
}
