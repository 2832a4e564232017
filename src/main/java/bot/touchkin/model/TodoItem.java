package bot.touchkin.model;

public class TodoItem {
}
