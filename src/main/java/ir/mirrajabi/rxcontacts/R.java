package ir.mirrajabi.rxcontacts;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int loader_contact_details = 2131362212;
        public static final int loader_contact_ids = 2131362213;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886134;

        private string() {
        }
    }
}
