package bot.touchkin.ui.coach;

import bot.touchkin.model.EmergencyContactModel;

/**
 * What a screen hosting the emergency contact form does with the saved contact.
 */
public interface ContactHost {
    interface Navigator {
        void onContactSelected(EmergencyContactModel selectedContact);
    }
}
