package app.parcel;

import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.auth.n_2;

import java.util.ArrayList;

public final class ParcelCreator implements android.os.Parcelable.Creator {
    
    // Selects which parcelable type this creator builds.
    public final int type;
    
    
    public ParcelCreator(int type) {
        this.type = type;
    }
    
    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (type) {
            case 0: {
                int end = n_2.z(parcel);
                String first = null;
                String second = null;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    switch ((char) readInt) {
                        case 1:
                            first = n_2.g(parcel, readInt);
                            continue;
                        case 2:
                            second = n_2.g(parcel, readInt);
                            continue;
                    }
                    n_2.x(parcel, readInt);
                }
                n_2.o(parcel, end);
                return new StringPair(first, second);
            }

            case 1: {
                int end = n_2.z(parcel);
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    if ((char) readInt == '\u0002') {
                        value = n_2.t(parcel, readInt);
                    } else {
                        n_2.x(parcel, readInt);
                    }
                }
                n_2.o(parcel, end);
                return new IntHolder(value);
            }

            case 2: {
                int end = n_2.z(parcel);
                int first = 0;
                int second = 0;
                String text = null;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    switch ((char) readInt) {
                        case 1:
                            first = n_2.t(parcel, readInt);
                            continue;
                        case 2:
                            second = n_2.t(parcel, readInt);
                            continue;
                        case 3:
                            text = n_2.g(parcel, readInt);
                            continue;
                    }
                    n_2.x(parcel, readInt);
                }
                n_2.o(parcel, end);
                return new IntIntStringHolder(first, second, text);
            }

            case 3: {
                int end = n_2.z(parcel);
                int code = 0;
                String first = null;
                String second = null;
                ChainedInfo nested = null;
                IBinder binder = null;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    switch ((char) readInt) {
                        case 1:
                            code = n_2.t(parcel, readInt);
                            continue;
                        case 2:
                            first = n_2.g(parcel, readInt);
                            continue;
                        case 3:
                            second = n_2.g(parcel, readInt);
                            continue;
                        case 4:
                            nested = (ChainedInfo) n_2.f(parcel, readInt, ChainedInfo.CREATOR);
                            continue;
                        case 5:
                            binder = n_2.s(parcel, readInt);
                            continue;
                    }
                    n_2.x(parcel, readInt);
                }
                n_2.o(parcel, end);
                return new ChainedInfo(code, first, second, nested, binder);
            }

            case 4: {
                int end = n_2.z(parcel);
                int value = 0;
                String name = null;
                RequestParcel request = null;
                int extra = 0;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    switch ((char) readInt) {
                        case 1:
                            name = n_2.g(parcel, readInt);
                            continue;
                        case 2:
                            value = n_2.t(parcel, readInt);
                            continue;
                        case 3:
                            request = (RequestParcel) n_2.f(parcel, readInt, RequestParcel.CREATOR);
                            continue;
                        case 4:
                            extra = n_2.t(parcel, readInt);
                            continue;
                    }
                    n_2.x(parcel, readInt);
                }
                n_2.o(parcel, end);
                return new ParcelWithEntry(name, value, request, extra);
            }

            case 5: {
                int end = n_2.z(parcel);
                int first = 0;
                int second = 0;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    switch ((char) readInt) {
                        case 1:
                            first = n_2.t(parcel, readInt);
                            continue;
                        case 2:
                            second = n_2.t(parcel, readInt);
                            continue;
                    }
                    n_2.x(parcel, readInt);
                }
                n_2.o(parcel, end);
                return new IntPairHolder(first, second);
            }

            case 6: {
                int end = n_2.z(parcel);
                String text = null;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    if ((char) readInt == '\u000f') {
                        text = n_2.g(parcel, readInt);
                    } else {
                        n_2.x(parcel, readInt);
                    }
                }
                n_2.o(parcel, end);
                return new SingleStringHolder(text);
            }

            case 7: {
                int end = n_2.z(parcel);
                boolean third = false;
                boolean second = false;
                boolean first = false;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    switch ((char) readInt) {
                        case 2:
                            first = n_2.r(parcel, readInt);
                            continue;
                        case 3:
                            second = n_2.r(parcel, readInt);
                            continue;
                        case 4:
                            third = n_2.r(parcel, readInt);
                            continue;
                    }
                    n_2.x(parcel, readInt);
                }
                n_2.o(parcel, end);
                return new BooleanTriple(first, second, third);
            }

            case 8: {
                int end = n_2.z(parcel);
                int intField1 = 0;
                long longField1 = 0;
                Bundle bundle1 = null;
                int intField2 = 0;
                ArrayList list1 = null;
                boolean flag1 = false;
                int intField3 = 0;
                boolean flag2 = false;
                String string1 = null;
                SingleStringHolder holder = null;
                Location location = null;
                String string2 = null;
                Bundle bundle2 = null;
                Bundle bundle3 = null;
                ArrayList list2 = null;
                String string3 = null;
                String string4 = null;
                boolean flag3 = false;
                StringPair stringPair = null;
                int intField4 = 0;
                String string5 = null;
                ArrayList list3 = null;
                int intField5 = 0;
                String string6 = null;
                int intField6 = 0;
                long longField2 = 0;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    switch ((char) readInt) {
                        case 1:
                            intField1 = n_2.t(parcel, readInt);
                            continue;
                        case 2:
                            longField1 = n_2.u(parcel, readInt);
                            continue;
                        case 3:
                            bundle1 = n_2.c(parcel, readInt);
                            continue;
                        case 4:
                            intField2 = n_2.t(parcel, readInt);
                            continue;
                        case 5:
                            list1 = n_2.i(parcel, readInt);
                            continue;
                        case 6:
                            flag1 = n_2.r(parcel, readInt);
                            continue;
                        case 7:
                            intField3 = n_2.t(parcel, readInt);
                            continue;
                        case 8:
                            flag2 = n_2.r(parcel, readInt);
                            continue;
                        case 9:
                            string1 = n_2.g(parcel, readInt);
                            continue;
                        case 10:
                            holder = (SingleStringHolder) n_2.f(parcel, readInt, SingleStringHolder.CREATOR);
                            continue;
                        case 11:
                            location = (Location) n_2.f(parcel, readInt, Location.CREATOR);
                            continue;
                        case 12:
                            string2 = n_2.g(parcel, readInt);
                            continue;
                        case 13:
                            bundle2 = n_2.c(parcel, readInt);
                            continue;
                        case 14:
                            bundle3 = n_2.c(parcel, readInt);
                            continue;
                        case 15:
                            list2 = n_2.i(parcel, readInt);
                            continue;
                        case 16:
                            string3 = n_2.g(parcel, readInt);
                            continue;
                        case 17:
                            string4 = n_2.g(parcel, readInt);
                            continue;
                        case 18:
                            flag3 = n_2.r(parcel, readInt);
                            continue;
                        case 19:
                            stringPair = (StringPair) n_2.f(parcel, readInt, StringPair.CREATOR);
                            continue;
                        case 20:
                            intField4 = n_2.t(parcel, readInt);
                            continue;
                        case 21:
                            string5 = n_2.g(parcel, readInt);
                            continue;
                        case 22:
                            list3 = n_2.i(parcel, readInt);
                            continue;
                        case 23:
                            intField5 = n_2.t(parcel, readInt);
                            continue;
                        case 24:
                            string6 = n_2.g(parcel, readInt);
                            continue;
                        case 25:
                            intField6 = n_2.t(parcel, readInt);
                            continue;
                        case 26:
                            longField2 = n_2.u(parcel, readInt);
                            continue;
                    }
                    n_2.x(parcel, readInt);
                }
                n_2.o(parcel, end);
                return new RequestParcel(intField1, longField1, bundle1, intField2, list1, flag1, intField3, flag2, string1, holder, location, string2, bundle2, bundle3, list2, string3, string4, flag3, stringPair, intField4, string5, list3, intField5, string6, intField6, longField2);
            }

            case 9: {
                int end = n_2.z(parcel);
                boolean flag2 = false;
                boolean flag3 = false;
                boolean flag4 = false;
                boolean flag5 = false;
                boolean flag9 = false;
                boolean flag6 = false;
                boolean flag7 = false;
                boolean flag8 = false;
                String text = null;
                int int1 = 0;
                int int2 = 0;
                boolean flag1 = false;
                int int3 = 0;
                int int4 = 0;
                ConfigParcel[] array = null;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    switch ((char) readInt) {
                        case 2:
                            text = n_2.g(parcel, readInt);
                            continue;
                        case 3:
                            int1 = n_2.t(parcel, readInt);
                            continue;
                        case 4:
                            int2 = n_2.t(parcel, readInt);
                            continue;
                        case 5:
                            flag1 = n_2.r(parcel, readInt);
                            continue;
                        case 6:
                            int3 = n_2.t(parcel, readInt);
                            continue;
                        case 7:
                            int4 = n_2.t(parcel, readInt);
                            continue;
                        case 8:
                            array = (ConfigParcel[]) n_2.j(parcel, readInt, ConfigParcel.CREATOR);
                            continue;
                        case 9:
                            flag2 = n_2.r(parcel, readInt);
                            continue;
                        case 10:
                            flag3 = n_2.r(parcel, readInt);
                            continue;
                        case 11:
                            flag4 = n_2.r(parcel, readInt);
                            continue;
                        case 12:
                            flag5 = n_2.r(parcel, readInt);
                            continue;
                        case 13:
                            flag6 = n_2.r(parcel, readInt);
                            continue;
                        case 14:
                            flag7 = n_2.r(parcel, readInt);
                            continue;
                        case 15:
                            flag8 = n_2.r(parcel, readInt);
                            continue;
                        case 16:
                            flag9 = n_2.r(parcel, readInt);
                            continue;
                    }
                    n_2.x(parcel, readInt);
                }
                n_2.o(parcel, end);
                return new ConfigParcel(text, int1, int2, flag1, int3, int4, array, flag2, flag3, flag4, flag5, flag6, flag7, flag8, flag9);
            }

            case 10: {
                int end = n_2.z(parcel);
                int second = 0;
                long time = 0;
                String text = null;
                int first = 0;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    switch ((char) readInt) {
                        case 1:
                            first = n_2.t(parcel, readInt);
                            continue;
                        case 2:
                            second = n_2.t(parcel, readInt);
                            continue;
                        case 3:
                            text = n_2.g(parcel, readInt);
                            continue;
                        case 4:
                            time = n_2.u(parcel, readInt);
                            continue;
                    }
                    n_2.x(parcel, readInt);
                }
                n_2.o(parcel, end);
                return new TimedEvent(first, second, time, text);
            }

            case 11: {
                int end = n_2.z(parcel);
                long time = 0;
                String name = null;
                ChainedInfo info = null;
                Bundle bundle = null;
                String string1 = null;
                String string2 = null;
                String string3 = null;
                String string4 = null;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    switch ((char) readInt) {
                        case 1:
                            name = n_2.g(parcel, readInt);
                            continue;
                        case 2:
                            time = n_2.u(parcel, readInt);
                            continue;
                        case 3:
                            info = (ChainedInfo) n_2.f(parcel, readInt, ChainedInfo.CREATOR);
                            continue;
                        case 4:
                            bundle = n_2.c(parcel, readInt);
                            continue;
                        case 5:
                            string1 = n_2.g(parcel, readInt);
                            continue;
                        case 6:
                            string2 = n_2.g(parcel, readInt);
                            continue;
                        case 7:
                            string3 = n_2.g(parcel, readInt);
                            continue;
                        case 8:
                            string4 = n_2.g(parcel, readInt);
                            continue;
                    }
                    n_2.x(parcel, readInt);
                }
                n_2.o(parcel, end);
                return new EventRecord(name, time, info, bundle, string1, string2, string3, string4);
            }

            default: {
                int end = n_2.z(parcel);
                int value = 0;
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    if ((char) readInt == '\u0002') {
                        value = n_2.t(parcel, readInt);
                    } else {
                        n_2.x(parcel, readInt);
                    }
                }
                n_2.o(parcel, end);
                return new SingleIntHolder(value);
            }
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (type) {
            case 0:
                return new StringPair[size];
            case 1:
                return new IntHolder[size];
            case 2:
                return new IntIntStringHolder[size];
            case 3:
                return new ChainedInfo[size];
            case 4:
                return new ParcelWithEntry[size];
            case 5:
                return new IntPairHolder[size];
            case 6:
                return new SingleStringHolder[size];
            case 7:
                return new BooleanTriple[size];
            case 8:
                return new RequestParcel[size];
            case 9:
                return new ConfigParcel[size];
            case 10:
                return new TimedEvent[size];
            case 11:
                return new EventRecord[size];
            default:
                return new SingleIntHolder[size];
        }
    }
}
